/*
 * Shows and edits a saved game. readGameData fills a 7x7 grid of "type:score" fields plus the ball
 * count and level from game.json, and four counters from Cocos2dxHelper. A TextWatcher on each
 * cell recolours it while it is typed in, and Save runs saveGameData before finishing. The file
 * holds eight box rows used as a ring, and the visible window starts at slot (rowIndex + 2) % 8.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lansaren.ballzcpp.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Debug screen that edits game.json in the files dir and four Cocos2dx integer keys. Save writes
 * both, sets RESULT_OK and finishes.
 */
public class DebugActivity extends Activity {

    private static final String TAG = "DebugActivity";
    /**
     * Placeholder only; onCreate replaces it with the app's own files directory before the file is
     * read.
     */
    private String mFilePath = "/data/user/0/com.lansaren.ballz.block/files/game.json";
    /**
     * Stays null unless game.json parses; while it is null, saveGameData skips the whole file
     * write but still saves the counters.
     */
    private JSONObject mGameJsonObject = null;

    private EditText mBallsEdt;
    private EditText mLevelEdt;

    private EditText[][] mBoxEdts;
    /**
     * Grid row i holds the ids named box_(7-i)_*, so mBoxEdts[0] uses the box_7_* views and
     * mBoxEdts[6] the box_1_* views; column j maps to suffix j+1.
     */
    private int[][] mBoxEdtIds = new int[][]{
            {R.id.box_7_1, R.id.box_7_2, R.id.box_7_3, R.id.box_7_4, R.id.box_7_5, R.id.box_7_6, R.id.box_7_7},
            {R.id.box_6_1, R.id.box_6_2, R.id.box_6_3, R.id.box_6_4, R.id.box_6_5, R.id.box_6_6, R.id.box_6_7},
            {R.id.box_5_1, R.id.box_5_2, R.id.box_5_3, R.id.box_5_4, R.id.box_5_5, R.id.box_5_6, R.id.box_5_7},
            {R.id.box_4_1, R.id.box_4_2, R.id.box_4_3, R.id.box_4_4, R.id.box_4_5, R.id.box_4_6, R.id.box_4_7},
            {R.id.box_3_1, R.id.box_3_2, R.id.box_3_3, R.id.box_3_4, R.id.box_3_5, R.id.box_3_6, R.id.box_3_7},
            {R.id.box_2_1, R.id.box_2_2, R.id.box_2_3, R.id.box_2_4, R.id.box_2_5, R.id.box_2_6, R.id.box_2_7},
            {R.id.box_1_1, R.id.box_1_2, R.id.box_1_3, R.id.box_1_4, R.id.box_1_5, R.id.box_1_6, R.id.box_1_7}};

    private EditText mGoldEdt;
    private EditText mHammerEdt;
    private EditText mReflectionEdt;
    private EditText mRollbackEdt;

    /**
     * Cell type codes as stored in each cell's "type" field; updateBoxBackground picks colours
     * from them.
     */
    private static final int TYPE_EMPTY=0;
    private static final int TYPE_BOX=1;
    private static final int TYPE_NEW_BALL=2;
    private static final int TYPE_GOLD=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFilePath =getFilesDir().getAbsolutePath()+"/game.json";
        Log.d(TAG, "onCreate mFilePath = "+mFilePath );
        setContentView(R.layout.activity_debug);

        mBallsEdt = findViewById(R.id.debug_balls_edt);
        mLevelEdt = findViewById(R.id.debug_level_edt);

        mBoxEdts = new EditText[7][7];
        for(int i=0;i<7;i++){
            for(int j=0;j<7;j++){
                mBoxEdts[i][j] = findViewById(mBoxEdtIds[i][j]);

                // Held as a final local so each watcher recolours its own cell.
                final EditText boxEdt = mBoxEdts[i][j];
                mBoxEdts[i][j].addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String typeScore = s.toString();
                        String[] typeScoreStrs = typeScore.split(":");
                        // Only text with exactly one separator is handled: "1:5" gives type 1,
                        // score 5 and the box colour, while "1:" and "7" each split to one part
                        // and leave the background unchanged. A non-numeric type becomes -1 and
                        // gets color_error.
                        if(typeScoreStrs!=null&&typeScoreStrs.length==2){
                            int type = strToInt(typeScoreStrs[0],-1);
                            int score = strToInt(typeScoreStrs[1],-1);
                            updateBoxBackground(type,score,boxEdt);
                        }
                    }
                });
            }
        }

        Button saveBtn = findViewById(R.id.debug_save_btn);
        // setResult follows saveGameData, so RESULT_OK is returned after both writes were
        // attempted; errors inside them are only logged, not reflected in the result.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGameData();
                DebugActivity.this.setResult(RESULT_OK);
                DebugActivity.this.finish();
            }
        });

        mGoldEdt = findViewById(R.id.debug_gold_edt);
        mHammerEdt = findViewById(R.id.debug_hammer_edt);
        mReflectionEdt = findViewById(R.id.debug_reflection_edt);
        mRollbackEdt = findViewById(R.id.debug_rollback_edt);

        // Called last because it fills the counter fields found just above; those setText calls
        // sit outside any try, so calling it earlier would throw on null fields.
        readGameData();
    }

    /**
     * Returns the parsed value, or defaultValue when Integer.valueOf throws on null, empty,
     * non-numeric or out-of-range text; ("12", -1) gives 12 and ("x", -1) gives -1.
     */
    private int strToInt(String numStr,int defaultValue){
        try{
            defaultValue = Integer.valueOf(numStr);
        } catch(Exception e){
            Log.e(TAG, "strToInt error, numStr = "+numStr, e);
        }
        return defaultValue;
    }

    private void readGameData() {
        try {
            String boxStr = readFileString(mFilePath);
            // readFileString returns an empty string rather than null on failure, so a missing
            // file makes new JSONObject throw, the catch logs it and mGameJsonObject stays null.
            // If parsing succeeds but a later key is missing, mGameJsonObject is already set and
            // the grid is only partly filled.
            if(boxStr != null) {
                mGameJsonObject = new JSONObject(boxStr);

                int totalBalls = mGameJsonObject.getInt("totalBalls");
                int rowIndex = mGameJsonObject.getInt("rowIndex");
                mLevelEdt.setText(String.format(Locale.ENGLISH, "%d", rowIndex));
                // Example: rowIndex 5 gives firstRow 7, so grid rows 0 to 6 show file rows 7, 0,
                // 1, 2, 3, 4, 5, and file row 6 is not shown.
                int firstRow = (rowIndex+2)%8;
                mBallsEdt.setText(String.format(Locale.ENGLISH, "%d", totalBalls));
                JSONArray boxRowsArray = mGameJsonObject.getJSONArray("boxRowArray");
                for(int i=0;i<7;i++){
                    int curRow = (firstRow+i)%8;
                    JSONArray boxRowArray = boxRowsArray.getJSONArray(curRow);
                    for(int j=0;j<boxRowArray.length();j++){
                        JSONObject boxObject = boxRowArray.getJSONObject(j);
                        int type = boxObject.getInt("type");
                        int score = boxObject.getInt("score");
                        mBoxEdts[i][j].setText(String.format(Locale.ENGLISH, "%d:%d", type,score));
                        updateBoxBackground(type,score,mBoxEdts[i][j]);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "readGameData error", e);
        }

        // Read even when the file step failed; an absent key gives 0 gold and 1 of each prop.
        int gold = Cocos2dxHelper.getIntegerForKey("GOLD", 0);
        int hammers = Cocos2dxHelper.getIntegerForKey("PROPS_HAMMER_COUNTER", 1);
        int reflections = Cocos2dxHelper.getIntegerForKey("PROPS_REFLECTION_COUNTER", 1);
        int rollbacks = Cocos2dxHelper.getIntegerForKey("PROPS_ROLLBACK_COUNTER", 1);

        mGoldEdt.setText(String.format(Locale.ENGLISH, "%d", gold));
        mHammerEdt.setText(String.format(Locale.ENGLISH, "%d", hammers));
        mReflectionEdt.setText(String.format(Locale.ENGLISH, "%d", reflections));
        mRollbackEdt.setText(String.format(Locale.ENGLISH, "%d", rollbacks));
    }

    /**
     * Empty cells and boxes with score 0 or less share color_empty, type 2 gets color_new_ball,
     * and any other type, such as strToInt's -1 fallback, gets color_error.
     */
    private void updateBoxBackground(int type,int score,EditText boxEdt){
        if(type==TYPE_EMPTY){
            boxEdt.setBackgroundResource(R.color.color_empty);
        } else if(type==TYPE_BOX){
            if(score>0){
                boxEdt.setBackgroundResource(R.color.color_box);
            } else {
                boxEdt.setBackgroundResource(R.color.color_empty);
            }
        } else if(type == TYPE_NEW_BALL){
            boxEdt.setBackgroundResource(R.color.color_new_ball);
        } else {
            boxEdt.setBackgroundResource(R.color.color_error);
        }
    }

    /**
     * Reads as many bytes as available() reports in a single read call and decodes them with the
     * platform default charset. Returns an empty string on any exception; the stream is closed in
     * finally either way.
     */
    private String readFileString(String filePath) {
        String boxStr = "";

        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            byte[] buff = new byte[is.available()];
            is.read(buff, 0, is.available());
            boxStr = new String(buff);
        } catch (Exception e) {
            Log.e(TAG, "readString error", e);
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e(TAG, "readString close in error", e);
                }
            }
        }

        return boxStr;
    }

    /**
     * Has two independent parts: the grid, ball count and level go to game.json only when a file
     * was loaded, then the four counters go to Cocos2dxHelper however the first part ended.
     */
    private void saveGameData() {
        if(mGameJsonObject!=null) {
            try {
                String totalBallStr = mBallsEdt.getText().toString();
                String levelStr = mLevelEdt.getText().toString();
                Log.d(TAG, "saveGameData totalBallStr = "+totalBallStr+" levelStr = "+levelStr);

                int totalBalls = Integer.valueOf(totalBallStr);
                int rowIndex = Integer.valueOf(levelStr);

                mGameJsonObject.remove("totalBalls");
                mGameJsonObject.remove("rowIndex");

                mGameJsonObject.put("totalBalls",totalBalls);
                mGameJsonObject.put("rowIndex",rowIndex);

                // Example: rowIndex 10 gives firstRow 4, so grid rows write slots 4, 5, 6, 7, 0,
                // 1, 2 and slot 3 is reset below.
                int firstRow = (rowIndex+2)%8;

                // Filled by index, not in order: JSONArray.put(index, value) pads the missing
                // earlier slots with null, so writing slot 4 first is valid and later puts replace
                // those nulls.
                JSONArray boxRowsArray = new JSONArray();
                for(int i=0;i<7;i++){
                    final int curRow = (firstRow+i)%8;
                    JSONArray boxRowArray = new JSONArray();
                    for(int j=0;j<7;j++){
                        final String typeScore = mBoxEdts[i][j].getText().toString();
                        String[] typeScoreStrs = typeScore.split(":");
                        // An empty cell or one without a colon throws here (NumberFormatException
                        // or ArrayIndexOutOfBoundsException), and the catch below then drops the
                        // whole file write, because saveFileString is reached only after every
                        // cell parses.
                        final int type = Integer.valueOf(typeScoreStrs[0]);
                        final int score = Integer.valueOf(typeScoreStrs[1]);

                        JSONObject boxObject = new JSONObject();
                        boxObject.put("type",type);
                        boxObject.put("score",score);

                        boxRowArray.put(j,boxObject);
                    }

                    Log.d(TAG, "rowIndex = "+curRow+" boxArray = "+boxRowArray);
                    boxRowsArray.put(curRow,boxRowArray);
                }

                // The eighth slot, outside the visible window, is always rewritten as seven empty
                // cells with score 0, which replaces whatever the file held there.
                final int curRow = (firstRow+7)%8;
                JSONArray boxRowArray = new JSONArray();
                for(int j=0;j<7;j++){
                    JSONObject boxObject = new JSONObject();
                    boxObject.put("type",TYPE_EMPTY);
                    boxObject.put("score",0);
                    boxRowArray.put(j,boxObject);
                }
                Log.d(TAG, "rowIndex = "+curRow+" boxArray = "+boxRowArray);
                boxRowsArray.put(curRow,boxRowArray);

                mGameJsonObject.remove("boxRowArray");
                mGameJsonObject.put("boxRowArray", boxRowsArray);

                Log.d(TAG, "newGameStr = "+mGameJsonObject.toString());

                saveFileString(mFilePath,mGameJsonObject.toString());
            } catch (Exception e) {
                Log.e(TAG, "saveGameData error", e);
            }
        }

        // All four values are parsed before any is stored, so one non-numeric field means none of
        // the counters are saved.
        try {
            final int gold = Integer.valueOf(mGoldEdt.getText().toString());
            final int hammers = Integer.valueOf(mHammerEdt.getText().toString());
            final int reflections = Integer.valueOf(mReflectionEdt.getText().toString());
            final int rollbacks = Integer.valueOf(mRollbackEdt.getText().toString());

            Cocos2dxHelper.setIntegerForKey("GOLD",gold);
            Cocos2dxHelper.setIntegerForKey("PROPS_HAMMER_COUNTER",hammers);
            Cocos2dxHelper.setIntegerForKey("PROPS_REFLECTION_COUNTER",reflections);
            Cocos2dxHelper.setIntegerForKey("PROPS_ROLLBACK_COUNTER",rollbacks);
        } catch (NumberFormatException e) {
            Log.e(TAG, "saveGameData counters error", e);
        }
    }

    /**
     * Overwrites the file (append false) with the text's bytes in the platform default charset.
     * Failures are only logged, and the method always returns the empty string it starts with.
     */
    private String saveFileString(String filePath,String fileStr) {
        String value = "";

        OutputStream os = null;
        try {
            os = new FileOutputStream(filePath,false);
            byte[] bs = fileStr.getBytes();
            os.write(bs, 0, bs.length);
            os.flush();
        } catch (Exception e) {
            Log.e(TAG, "saveFileString error", e);
        } finally {
            if(os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    Log.e(TAG, "saveFileString close in error", e);
                }
            }
        }
        return value;
    }
}
