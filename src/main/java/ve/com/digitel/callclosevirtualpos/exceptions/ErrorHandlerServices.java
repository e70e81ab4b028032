/*
 * Logs a failure as "code|description" with its stack trace, then records the throwable's text in
 * the shared context map under EXCEPTION_TRACE.
 */
package ve.com.digitel.callclosevirtualpos.exceptions;

import java.util.Map;

import org.apache.log4j.Logger;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.callclosevirtualpos.util.Key;

public class ErrorHandlerServices implements IErrorHandler<Map<Key, Object>> {

	private static final long serialVersionUID = -7156103433446477200L;

	private Logger logger = BSSIntLogger.getBSSIntLogger(ErrorHandlerServices.class);

	@Override
	public void handler(Throwable err, Map<Key, Object> args) {
		// Both entries must be non-null Strings; for example, E01 and Timeout are logged as
		// E01|Timeout.
		this.logger.error(((String) args.get(Key.EXCEPTION_CODE)).concat("|").concat((String) args.get(Key.EXCEPTION_DESCRIPTION)), err);
		args.put(Key.EXCEPTION_TRACE, err.toString());
	}

}
