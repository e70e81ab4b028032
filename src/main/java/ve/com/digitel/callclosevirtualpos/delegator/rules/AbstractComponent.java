package ve.com.digitel.callclosevirtualpos.delegator.rules;

import java.io.Serializable;
import java.util.Map;

import ve.com.digitel.callclosevirtualpos.util.Key;

/**
 * Clase <code>AbstractComponent</code>.<br>
 * 
 */
public abstract class AbstractComponent implements Serializable {

	/**
	 * Definicion del objeto para el componente.
	 */
	protected String name = "";
	
	/**
	 * Campo serialVersionUID de tipo <code>long</code>
	 */
	private static final long serialVersionUID = 780879439785460413L;

	/**
	 * Constructor de la clase <code>AbstractComponent</code>.<br>
	 * 
	 * @param name, es un objeto de tipo {@link String}.
	 */
	public AbstractComponent(final String name) {
		// A null name becomes the class string, for example "class
		// ve.com.digitel...ProcessFailuresActionBean". Other names are trimmed, so " a " becomes
		// "a".
		this.name = name == null ? this.getClass().toString() : name.trim();
	}

	/**
	 * Metodo que permite ejecutar la regla.<br>
	 * 
	 * @param context, {@link Map}.
	 */
	public abstract void execute(Map<Key, Object> context);
}
