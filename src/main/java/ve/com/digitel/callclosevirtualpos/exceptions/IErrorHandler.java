/*
 * Callback contract for reporting a throwable against a caller-supplied argument object.
 */
package ve.com.digitel.callclosevirtualpos.exceptions;

import java.io.Serializable;

public interface IErrorHandler<T> extends Serializable {

	public static final String ERROR_HANDLER = "errorHandler";

	void handler(Throwable err, T args);
}
