package ve.com.digitel.callclosevirtualpos.interfaces;

import java.util.Map;

import ve.com.digitel.callclosevirtualpos.util.Key;

/**
 * The context map carries the dates in and the outcome codes out.
 */
public interface ICallCloseVirtualPOS {

	/**
	 * Metodo para ejecutar la transaccion
	 * 
	 * @param context
	 */
	void execute(Map<Key, Object> context);
}
