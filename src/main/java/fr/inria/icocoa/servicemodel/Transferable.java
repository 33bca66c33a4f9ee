/*
 * Generic contract of three methods, two of which take another T.
 */
package fr.inria.icocoa.servicemodel;

/**To Tranfert Information
 *
 */
public interface Transferable<T> {

    int containsMoreInformation(T other);
    void transfertInformation(T other);
    int countNullOrUnknowField();
}
