/*
 * Declares an entry point whose main method does nothing.
 */
package fr.inria.icocoa.servicemodel.qos;

public class QoSSelector{

    public static void main(String[] args) {
    }
}
