import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Runs outside the emulator, whose class loader would find the library through any class.
 */
public class BinLibraryTest
{
	@Test
	public void libraryLoadsOnAPlainJavaRuntime()
	{
		// A plain runner, so the library is found without the MIDlet's class loader.
		assertTrue(BinLibrary.loadLibrary(0));
		assertNotNull(BinLibrary.readEntry(53));
	}
}
