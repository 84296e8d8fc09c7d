/*
 * ObjectList extended with clearing, tail access, appending another list and size.
 */
package ObneDor;

public interface ObjectSequence extends ObjectList {
  void clear();
  ObjectList tail();
  void append(ObjectList o);
  @Override
  int hashCode();
  @Override
  int size();
}
