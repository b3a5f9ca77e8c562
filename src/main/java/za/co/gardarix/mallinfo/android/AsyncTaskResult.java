package za.co.gardarix.mallinfo.android;

/**
 * What an AsyncTask hands to onPostExecute: its result, or the error it caught. One constructor
 * takes both, so new AsyncTaskResult<Void>(null) compiles and means success.
 */
public class AsyncTaskResult<T> {
	private T result;
	private Exception error;

	@SuppressWarnings("unchecked")
	public AsyncTaskResult(Object resultOrError) {
		if (resultOrError instanceof Exception) {
			error = (Exception) resultOrError;
		} else {
			result = (T) resultOrError;
		}
	}

	public T getResult() {
		return result;
	}

	public Exception getError() {
		return error;
	}
}
