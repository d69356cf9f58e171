/*
 * Declares an empty public class with no fields or methods.
 */
package clean.connection;

public class AnimationsContainer
{
}
