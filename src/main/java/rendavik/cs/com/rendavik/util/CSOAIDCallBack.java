/*
 * Single-method callback; getOAIDSuccess receives the OAID string as its argument.
 */
package rendavik.cs.com.rendavik.util;

public interface CSOAIDCallBack {
    void getOAIDSuccess(String oaid);
}
