/*
 * Stand-in for the Lifecycle interface of the Gravity Service Binder, which no package registry
 * serves. Written from the components of this project: only the members they implement.
 */
package org.ungoverned.gravity.servicebinder;

/**
 * A component whose required services are bound: activate() runs once they are, deactivate()
 * when its bundle stops.
 */
public interface Lifecycle {

	void activate();

	void deactivate();
}
