import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside the emulator: Headless starts the real MIDlet once, and the test class
 * is loaded through the MIDlet's own class loader, so it shares the game's classes and resources.
 */
public final class EmulatorRunner extends BlockJUnit4ClassRunner
{
	private static MIDletClassLoader loader;

	public EmulatorRunner(Class<?> testClass) throws InitializationError, ClassNotFoundException
	{
		// JUnit runs the emulator's copy of the test class, not the one it was given.
		super(loader().loadClass(testClass.getName()));
	}

	private static synchronized MIDletClassLoader loader()
	{
		// Only the first test class starts the emulator. Later classes share it and all of the
		// game's static state.
		if (loader == null)
		{
			// A resizable 240 x 400 device running the FlappyBirdPlusPlus MIDlet.
			Headless.main(new String[] {"--resizableDevice", "240", "400", "FlappyBirdPlusPlus"});
			// This loader also loads TestGame and the game classes the tests use.
			loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
			// Shared with this side: the annotations JUnit looks for, the emulator's MIDlet registry
			// and the JDK's HTTP server, which the loader cannot rewrite
			loader.disableClassPreporcessing(org.junit.Test.class);
			loader.disableClassPreporcessing(org.junit.Before.class);
			loader.disableClassPreporcessing(org.junit.After.class);
			loader.disableClassPreporcessing(MIDletBridge.class);
			loader.disableClassPreporcessing(MicroEmulator.class);
			loader.disableClassPreporcessing(com.sun.net.httpserver.HttpServer.class);
			loader.disableClassPreporcessing(com.sun.net.httpserver.HttpHandler.class);
			loader.disableClassPreporcessing(com.sun.net.httpserver.HttpExchange.class);
		}
		return loader;
	}
}
