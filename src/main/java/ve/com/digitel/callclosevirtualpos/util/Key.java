/*
 * Keys naming the entries of the shared context map.
 */
package ve.com.digitel.callclosevirtualpos.util;

public enum Key {

	RESPONSE,
	FECHA_INICIO,
	FECHA_FINAL,
	EXCEPTION,
	EXCEPTION_CAUSE_CODE,
	EXCEPTION_CAUSE_MESSAGE,
	EXCEPTION_CODE,
	EXCEPTION_DESCRIPTION,
	EXCEPTION_TRACE

}
