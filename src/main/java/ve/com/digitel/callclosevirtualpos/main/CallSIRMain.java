/*
 * Command-line entry point that runs the close process for a date range and prints 0 on success or
 * 1 otherwise. It loads the properties, puts the two arguments into a context map and runs the
 * business bean from the Spring factory. It then compares the resulting EXCEPTION_CODE, ignoring
 * case, with the SUCCESFUL_CODE property.
 */
package ve.com.digitel.callclosevirtualpos.main;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.MDC;

import ve.com.digitel.callclosevirtualpos.interfaces.ICallCloseVirtualPOS;
import ve.com.digitel.callclosevirtualpos.util.AppObjectFactory;
import ve.com.digitel.callclosevirtualpos.util.AppProperties;
import ve.com.digitel.callclosevirtualpos.util.Key;

public class CallSIRMain {

	public static void main(String[] args) {
		int resultado = 0;
		MDC.put("traceid", (System.currentTimeMillis() / 2l));

		AppProperties.init();

		if (AppProperties.isLoaded()) {

			try {
				Map<Key, Object> context = new HashMap<Key, Object>();
				// With fewer than two arguments this throws an index exception, which the catch
				// below turns into result 1.
				context.put(Key.FECHA_INICIO, (args != null) ? args[0] : null);
				context.put(Key.FECHA_FINAL, (args != null) ? args[1] : null);

				ICallCloseVirtualPOS business = (ICallCloseVirtualPOS) AppObjectFactory.getInstance().getObjeto("CallCloseVirtualBusiness");
				business.execute(context);

				if (context.containsKey(Key.EXCEPTION_CODE)) {
					if (context.get(Key.EXCEPTION_CODE).toString().equalsIgnoreCase(AppProperties.getProperty("SUCCESFUL_CODE")))
						resultado = 0;
					else
						resultado = 1;
				} else
					resultado = 1;
			} catch (Exception e) {
				resultado = 1;
			}
			// El resultado se informa por la salida estandar
			System.out.println(resultado);
		} else {
			// Exits before printing a result or removing the trace id.
			System.exit(1);
		}

		MDC.remove("traceid");
	}
}
