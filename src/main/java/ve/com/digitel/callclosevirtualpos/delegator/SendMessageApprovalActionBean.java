package ve.com.digitel.callclosevirtualpos.delegator;

import java.util.Map;

import ve.com.digitel.callclosevirtualpos.delegator.rules.AbstractAction;
import ve.com.digitel.callclosevirtualpos.util.AppProperties;
import ve.com.digitel.callclosevirtualpos.util.Key;
import ve.com.digitel.eai.bsmo.closevirtualpos.CloseVirtualPosResponse;

/**
 * Clase <code>SendMessageApprovalActionBean</code>.<br>
 * 
 */
public class SendMessageApprovalActionBean extends AbstractAction {

	/**
	 * Campo serialVersionUID de tipo <code>long</code>
	 */
	private static final long serialVersionUID = 7826072140534103607L;

	/**
	 * Constructor de la clase <code>SendMessageApprovalActionBean</code>.<br>
	 * 
	 * @param name, es un objeto de tipo {@link String}.
	 */
	public SendMessageApprovalActionBean(String name) {
		super(name);
	}

	/**
	 * Metodo para cargar el contexto de la clase <code> SendMessageApprovalActionBean</code>.<br>
	 * 
	 */
	public void init() {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Cargado el Contexto del delegador ").append(getClass().getSimpleName()).toString());
		}
	}

	/**
	 * Descripcion {@inheritDoc}
	 * @see ve.com.digitel.callclosevirtualpos.delegator.rules.AbstractAction#doExecute(java.util.Map)
	 */
	@Override
	protected void doExecute(Map<Key, Object> context) {

		// The response is null when the proxy call threw, so it is checked first.
		CloseVirtualPosResponse response = (CloseVirtualPosResponse) context.get(Key.RESPONSE);

		if (response != null) {
			if (response.getFunctionalMessage() != null) {
				// A functional message with a null code throws here. This is the same success test
				// as the delegator's, and this class only logs the configured success code and its
				// message.
				if (response.getFunctionalMessage().getCode().equalsIgnoreCase(AppProperties.getProperty("SUCCESFULL_CODE_VIRTUAL"))) {
					logger.info(new StringBuilder("Code = ").append(AppProperties.getProperty("SUCCESFUL_CODE")).toString());
					logger.info(new StringBuilder("Message = ").append(AppProperties.getProperty(AppProperties.getProperty("SUCCESFUL_CODE"))).toString());
				}
			}
		}
	}
}
