package ve.com.digitel.callclosevirtualpos.util;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

/**
 * Eager singleton that loads the Spring context when the class is first used.
 */
public class AppObjectFactory {
	
	private BeanFactory factory;

	private static AppObjectFactory instancia = new AppObjectFactory();

	/**
	 * Constructor privado de la clase ObjectFactory
	 */
	private AppObjectFactory() {
		// The locator reads BeanRefContext.xml and hands out the factory bean named "beanFactory"
		// from it.
		BeanFactoryLocator locator = ContextSingletonBeanFactoryLocator.getInstance("classpath:/ve/com/digitel/callclosevirtualpos/conf/BeanRefContext.xml");
		BeanFactoryReference bfPadre = locator.useBeanFactory("beanFactory");
		factory = bfPadre.getFactory();		
	}

	/**
	 * 
	 * Metodo que devuelve un objeto cuyo nombre logico es el valor del
	 * parametro
	 * 
	 * @param String
	 *            nombre: nombre logico del objeto que se desea obtener
	 * @return Object
	 */
	public Object getObjeto(String nombre) {
		// Spring throws if no bean has this name.
		return factory.getBean(nombre);
	}

	public static AppObjectFactory getInstance() {
		return instancia;
	}
}
