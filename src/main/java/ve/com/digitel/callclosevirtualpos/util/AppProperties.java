package ve.com.digitel.callclosevirtualpos.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Clase <code>AppProperties</code>.<br>
 * Carga las propiedades del programa desde el classpath, junto a conf/BeanRefContext.xml.
 */
public final class AppProperties {

	private static final String RESOURCE = "/ve/com/digitel/callclosevirtualpos/conf/callclosevirtualpos.properties";

	private static Properties properties;

	private AppProperties() {
	}

	/**
	 * Metodo que carga el archivo de propiedades; si falla, {@link #isLoaded()} devuelve false.
	 */
	public static synchronized void init() {
		Properties loaded = new Properties();
		try (InputStream in = AppProperties.class.getResourceAsStream(RESOURCE)) {
			if (in == null) {
				properties = null;
				return;
			}
			loaded.load(in);
			properties = loaded;
		} catch (Exception e) {
			properties = null;
		}
	}

	/**
	 * @return true si las propiedades fueron cargadas.
	 */
	public static boolean isLoaded() {
		return properties != null;
	}

	/**
	 * Metodo que devuelve el valor de una propiedad.
	 * 
	 * @param key, nombre de la propiedad.
	 * @return el valor, o null si no existe o no se han cargado las propiedades.
	 */
	public static String getProperty(String key) {
		return isLoaded() ? properties.getProperty(key) : null;
	}
}
