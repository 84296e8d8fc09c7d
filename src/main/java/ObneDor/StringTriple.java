/*
 * Record of three strings, empty in the no-argument constructor and taken as given, null included,
 * in the three-argument one. clone defers to BaseRecord's clone.
 */
package ObneDor;

public class StringTriple extends BaseRecord
{
    private String first;
    private String second;
    private String third;
    
    public StringTriple()
    {
        first = "";
        second = "";
        third = "";
    }
    
    public StringTriple(String aFirst, String aSecond, String aThird)
    {
        first = aFirst;
        second = aSecond;
        third = aThird;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
