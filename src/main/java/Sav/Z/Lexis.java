package Sav.Z;

/**
 * Marks the classes that read or resolve the items of a statement.
 */
interface Lexis {
}
