/*
 * Drives DebugActivity, which edits a saved game.json board and the engine's integer keys, and
 * opens it the way the game does. open writes the optional game, seeds GOLD and
 * PROPS_HAMMER_COUNTER, and builds the screen from the intent DebugHelper started. game makes a
 * board whose cells spell out their slot and column. Tests type into cells, press save, and check
 * the file, the keys, the result and the cell colours.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import com.lansaren.ball.DebugHelper;
import com.lansaren.ballzcpp.R;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private File gameJson;

    /** Opens the debug screen as the game does; json, when given, is written to game.json first. */
    private DebugActivity open(String json) throws Exception {
        AppActivity app = TestApp.launch().get();
        gameJson = new File(app.getFilesDir(), "game.json");
        if (json != null) {
            // Written before the screen is built, since the tests expect it to show this file's
            // content on opening.
            Files.write(gameJson.toPath(), json.getBytes("UTF-8"));
        }
        // Seeded so the screen has known key values to show, 5 and 6.
        Cocos2dxHelper.setIntegerForKey("GOLD", 5);
        Cocos2dxHelper.setIntegerForKey("PROPS_HAMMER_COUNTER", 6);
        DebugHelper.startDebugActivity();
        // Robolectric only records the started intent, so the screen is built and set up from it
        // here.
        return Robolectric.buildActivity(DebugActivity.class,
                shadowOf(app).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Eight ring slots whose cell (slot, column) is "column % 3 : slot * 10 + column". */
    private static String game(int rowIndex) throws Exception {
        JSONArray rows = new JSONArray();
        for (int slot = 0; slot < 8; slot++) {
            JSONArray row = new JSONArray();
            for (int column = 0; column < 7; column++) {
                row.put(new JSONObject().put("type", column % 3).put("score", slot * 10 + column));
            }
            rows.put(row);
        }
        return new JSONObject().put("totalBalls", 12).put("rowIndex", rowIndex).put("boxRowArray", rows).toString();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void showsAndSavesTheGameAndTheKeys() throws Exception {
        DebugActivity debug = open(game(7));
        assertEquals("12", text(debug, R.id.debug_balls_edt));
        assertEquals("7", text(debug, R.id.debug_level_edt));
        // With rowIndex 7, box_7_1 shows slot 1 column 0 and box_1_3 shows slot 7 column 2, so the
        // rows on screen follow rowIndex rather than slot order.
        assertEquals("0:10", text(debug, R.id.box_7_1));
        assertEquals("2:72", text(debug, R.id.box_1_3));
        assertEquals("5", text(debug, R.id.debug_gold_edt));
        assertEquals("6", text(debug, R.id.debug_hammer_edt));
        // No reflection key was seeded, so 1 is the value shown without one.
        assertEquals("1", text(debug, R.id.debug_reflection_edt));

        type(debug, R.id.debug_balls_edt, "20");
        type(debug, R.id.debug_level_edt, "3");
        type(debug, R.id.box_7_1, "1:99");
        type(debug, R.id.debug_gold_edt, "50");
        type(debug, R.id.debug_rollback_edt, "4");
        debug.findViewById(R.id.debug_save_btn).performClick();

        JSONObject saved = new JSONObject(new String(Files.readAllBytes(gameJson.toPath()), "UTF-8"));
        assertEquals(20, saved.getInt("totalBalls"));
        assertEquals(3, saved.getInt("rowIndex"));
        JSONArray rows = saved.getJSONArray("boxRowArray");
        // After the level becomes 3, box_7_1's "1:99" is saved in slot 5 and box_1_3's "2:72" in
        // slot 3, so saving places the boxes by the new rowIndex.
        assertEquals(99, rows.getJSONArray(5).getJSONObject(0).getInt("score"));
        assertEquals(72, rows.getJSONArray(3).getJSONObject(2).getInt("score"));
        // Slot 4 column 6 was loaded as 46 (4 * 10 + 6) and is expected back as 0.
        assertEquals(0, rows.getJSONArray(4).getJSONObject(6).getInt("score"));
        assertEquals(50, Cocos2dxHelper.getIntegerForKey("GOLD", 0));
        assertEquals(4, Cocos2dxHelper.getIntegerForKey("PROPS_ROLLBACK_COUNTER", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(debug).getResultCode());
        assertTrue(debug.isFinishing());
    }

    @Test
    public void aBadCellKeepsTheGameButSavesTheKeys() throws Exception {
        String json = game(0);
        DebugActivity debug = open(json);
        type(debug, R.id.box_4_4, "x");
        type(debug, R.id.debug_level_edt, "5");
        type(debug, R.id.debug_gold_edt, "7");
        debug.findViewById(R.id.debug_save_btn).performClick();
        // One cell that is not "type:score" leaves game.json byte for byte as written, level
        // change included, while the keys are still saved.
        assertEquals(json, new String(Files.readAllBytes(gameJson.toPath()), "UTF-8"));
        assertEquals(7, Cocos2dxHelper.getIntegerForKey("GOLD", 0));
    }

    @Test
    public void withoutAGameOnlyTheKeysAreShownAndSaved() throws Exception {
        DebugActivity debug = open(null);
        assertEquals("", text(debug, R.id.debug_balls_edt));
        assertEquals("5", text(debug, R.id.debug_gold_edt));
        type(debug, R.id.debug_hammer_edt, "9");
        debug.findViewById(R.id.debug_save_btn).performClick();
        // Without game.json the game fields stay empty, and saving must not create the file.
        assertFalse(gameJson.exists());
        assertEquals(9, Cocos2dxHelper.getIntegerForKey("PROPS_HAMMER_COUNTER", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(debug).getResultCode());
    }

    @Test
    public void aClearedCounterSkipsTheKeysButStillFinishes() throws Exception {
        DebugActivity debug = open(null);
        type(debug, R.id.debug_gold_edt, "50");
        type(debug, R.id.debug_hammer_edt, "");
        debug.findViewById(R.id.debug_save_btn).performClick();
        // An empty counter field skips every key, so GOLD keeps 5 though 50 was typed, yet the
        // screen still ends with RESULT_OK.
        assertEquals(5, Cocos2dxHelper.getIntegerForKey("GOLD", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(debug).getResultCode());
        assertTrue(debug.isFinishing());
    }

    @Test
    public void eachCellTypeGetsItsColour() throws Exception {
        DebugActivity debug = open(null);
        // Each cell text pairs with the colour at the same index: "1:3" is a box while "1:0" is
        // empty, and type 3 or non-numeric parts give the error colour.
        String[] cells = {"0:5", "1:3", "1:0", "2:1", "3:1", "a:b"};
        int[] colours = {R.color.color_empty, R.color.color_box, R.color.color_empty,
                R.color.color_new_ball, R.color.color_error, R.color.color_error};
        EditText cell = debug.findViewById(R.id.box_2_2);
        for (int i = 0; i < cells.length; i++) {
            cell.setText(cells[i]);
            assertEquals(cells[i], debug.getColor(colours[i]), ((ColorDrawable) cell.getBackground()).getColor());
        }
        // Text with no colon also gives the error colour.
        cell.setText("2");
        assertEquals(debug.getColor(R.color.color_error), ((ColorDrawable) cell.getBackground()).getColor());
    }
}
