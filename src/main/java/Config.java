/**
 * Holds the debug switch that BinLibrary.log checks before printing.
 */
final class Config
{
    public static boolean debugLog = true;
}
