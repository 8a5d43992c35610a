// Stand-in for the JDAddressSelector library (not served here): only the interface this app implements.
package chihane.jdaddressselector;

public interface ISelectAble {
    String getName();

    int getId();

    Object getArg();
}
