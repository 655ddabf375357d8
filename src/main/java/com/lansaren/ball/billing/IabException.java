package com.lansaren.ball.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
	/**
	 * Holds the result so callers can read its response code. The exception message is the
	 * result's message.
	 */
	IabResult mResult;

	/**
	 * r must not be null, since its message is read at once.
	 */
	public IabException(IabResult r) {
		this(r, null);
	}
	/**
	 * Wraps the response and message in a new IabResult.
	 */
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IAB Result (error) that this exception signals. */
	public IabResult getResult() { return mResult; };
}
