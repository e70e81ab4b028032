package ve.com.digitel.bssint.log;

import org.apache.log4j.Logger;

/**
 * Stand-in for the maker's logging library, which can't be had here: it hands out the log4j 1.2
 * logger of the given class, configured by the program's log4j.properties.
 */
public final class BSSIntLogger {

	private BSSIntLogger() {
	}

	/**
	 * Metodo que devuelve el logger de la clase indicada.
	 * 
	 * @param clazz, clase que registra los mensajes.
	 * @return {@link Logger}
	 */
	public static Logger getBSSIntLogger(Class<?> clazz) {
		return Logger.getLogger(clazz);
	}
}
