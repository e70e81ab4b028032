/*
 * Logs the details of a failed close run from the shared context, choosing the level by the
 * EXCEPTION flag. Technical errors are logged at debug level only, while functional errors are
 * always logged at info with their cause code and message. As an AbstractAction, it runs through
 * execute, which calls doExecute and then any configured next step.
 */
package ve.com.digitel.callclosevirtualpos.delegator;

import java.util.Map;

import ve.com.digitel.callclosevirtualpos.delegator.rules.AbstractAction;
import ve.com.digitel.callclosevirtualpos.util.Key;

/**
 * Clase <code>ProcessFailuresActionBean</code>.<br>
 * 
 */
public class ProcessFailuresActionBean extends AbstractAction {

	/**
	 * Campo serialVersionUID de tipo <code>long</code>
	 */
	private static final long serialVersionUID = 7826075140333103607L;

	/**
	 * Constructor de la clase <code>ProcessFailuresActionBean</code>.<br>
	 * 
	 * @param name, es un objeto de tipo {@link String}.
	 */
	public ProcessFailuresActionBean(String name) {
		super(name);
	}

	/**
	 * Descripcion {@inheritDoc}
	 * @see ve.com.digitel.callclosevirtualpos.delegator.rules.AbstractAction#doExecute(java.util.Map)
	 */
	@Override
	protected void doExecute(Map<Key, Object> context) {

		// Unboxing requires EXCEPTION to be present, since a missing key throws
		// NullPointerException; CallCloseVirtualPOSDelegator sets it on every path of
		// makeDecision.
		if ((Boolean) context.get(Key.EXCEPTION)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Error T\u00e9cnico:");
				logger.debug(new StringBuilder("Codigo: ").append(context.get(Key.EXCEPTION_CODE)).toString() );
				logger.debug(new StringBuilder("Mensaje: ").append(context.get(Key.EXCEPTION_DESCRIPTION)).toString()); 
				logger.debug(new StringBuilder("Traza: ").append(context.get(Key.EXCEPTION_TRACE)).toString()); 
			}
		} else {
			logger.info("Error Funcional:");
			logger.info(new StringBuilder("Codigo: ").append(context.get(Key.EXCEPTION_CODE)).toString()); 
			logger.info(new StringBuilder("Mensaje: ").append(context.get(Key.EXCEPTION_DESCRIPTION)).toString()); 
			logger.info(new StringBuilder("C\u00f3digo Causa: ").append(context.get(Key.EXCEPTION_CAUSE_CODE)).toString()); 
			logger.info(new StringBuilder("Mensaje Causa: ").append(context.get(Key.EXCEPTION_CAUSE_MESSAGE)).toString());
		}
		// Written whichever branch ran, so with debug logging off this is the only line logged for
		// a technical error.
		logger.info("Proceso Fallido.");
	}
}
