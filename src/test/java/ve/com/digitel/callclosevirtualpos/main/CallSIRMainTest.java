/*
 * Runs virtual POS closes end to end, both through CallSIRMain.main, whose printed output is
 * captured, and through the CallCloseVirtualBusiness bean, whose context map is inspected. Most
 * tests publish CloseVirtualPosStandIn at the address from the properties and stop it in finally,
 * so the next test can publish at the same address again; one test runs with no service published.
 * Expected codes come from AppProperties, which must be loaded first.
 */
package ve.com.digitel.callclosevirtualpos.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.Endpoint;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

import ve.com.digitel.callclosevirtualpos.interfaces.ICallCloseVirtualPOS;
import ve.com.digitel.callclosevirtualpos.util.AppObjectFactory;
import ve.com.digitel.callclosevirtualpos.util.AppProperties;
import ve.com.digitel.callclosevirtualpos.util.Key;
import ve.com.digitel.eai.bsmo.closevirtualpos.standin.CloseVirtualPosStandIn;

/**
 * Cierres de punta a punta: CallSIRMain y el bean CallCloseVirtualBusiness contra el servicio
 * sustituto publicado en la direccion de las propiedades.
 */
public class CallSIRMainTest {

	private static final String FROM = "2026-12-01";
	private static final String TO = "2026-12-15";

	/**
	 * Loads the properties once before any test, since the expected codes are read from them.
	 */
	@BeforeClass
	public static void loadProperties() {
		AppProperties.init();
	}

	@Test
	public void validRangeIsApprovedWithTheHeader() {
		StringWriter serviceLog = new StringWriter();
		// Captures the service's log4j output so the header values seen on the service side can be
		// checked.
		Logger.getLogger(CloseVirtualPosStandIn.class).addAppender(new WriterAppender(new SimpleLayout(), serviceLog));
		Endpoint service = CloseVirtualPosStandIn.publish();
		try {
			// A valid range in order makes main print "0".
			assertEquals("0", run(FROM, TO));
			assertEquals(AppProperties.getProperty("SUCCESFUL_CODE"), close(FROM, TO).get(Key.EXCEPTION_CODE));
			// Matches the header line the service logs, showing that HeaderHandlerResolver's
			// values reached it; the messageId value itself is not checked.
			assertTrue(serviceLog.toString().contains("channel=" + AppProperties.getProperty("CHANNEL") + ", messageId="));
			assertTrue(serviceLog.toString().contains("username=" + AppProperties.getProperty("USERNAME_PAYMENT_SIR")));
		} finally {
			service.stop();
		}
	}

	@Test
	public void reversedRangeIsAFunctionalRejection() {
		Endpoint service = CloseVirtualPosStandIn.publish();
		try {
			// With the dates swapped the service rejects the range with REJECTED_CODE, so main
			// prints "1" and the context gets ERROR_FUN_01 with that code as the cause.
			assertEquals("1", run(TO, FROM));
			Map<Key, Object> context = close(TO, FROM);
			assertEquals(AppProperties.getProperty("ERROR_FUN_01"), context.get(Key.EXCEPTION_CODE));
			assertEquals(CloseVirtualPosStandIn.REJECTED_CODE, context.get(Key.EXCEPTION_CAUSE_CODE));
		} finally {
			service.stop();
		}
	}

	@Test
	public void errorMessageIsTheCauseWhenNoFunctionalMessageComes() {
		Endpoint service = CloseVirtualPosStandIn.publish();
		try {
			// An end date that does not parse makes the service answer with an error message
			// instead of a functional one, and its code is expected as the cause under the same
			// ERROR_FUN_01, with EXCEPTION left FALSE.
			Map<Key, Object> context = close(FROM, "no es fecha");
			assertEquals(AppProperties.getProperty("ERROR_FUN_01"), context.get(Key.EXCEPTION_CODE));
			assertEquals(CloseVirtualPosStandIn.INVALID_DATE_CODE, context.get(Key.EXCEPTION_CAUSE_CODE));
			assertEquals(Boolean.FALSE, context.get(Key.EXCEPTION));
		} finally {
			service.stop();
		}
	}

	@Test
	public void absentServiceIsATechnicalError() {
		// No service is published here, so the call cannot connect, which is expected as technical
		// error ERROR_TEC_04 with a trace recorded.
		assertEquals("1", run(FROM, TO));
		Map<Key, Object> context = close(FROM, TO);
		assertEquals(AppProperties.getProperty("ERROR_TEC_04"), context.get(Key.EXCEPTION_CODE));
		assertNotNull(context.get(Key.EXCEPTION_TRACE));
	}

	@Test
	public void missingArgumentsPrintOne() {
		// With no arguments main prints "1".
		assertEquals("1", run());
	}

	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Sends System.out to a buffer with autoflush so main's printed result can be returned;
		// the original stream is restored in finally even if main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			CallSIRMain.main(args);
		} finally {
			System.setOut(out);
		}
		// trim drops the surrounding whitespace, such as the line ending.
		return buffer.toString().trim();
	}

	private static Map<Key, Object> close(String from, String to) {
		Map<Key, Object> context = new HashMap<Key, Object>();
		// The range goes in under these two keys, and the bean's result codes are read back from
		// the same map, which is returned.
		context.put(Key.FECHA_INICIO, from);
		context.put(Key.FECHA_FINAL, to);
		((ICallCloseVirtualPOS) AppObjectFactory.getInstance().getObjeto("CallCloseVirtualBusiness")).execute(context);
		return context;
	}
}
