/*
 * An empty interface that declares no methods, so implementing it requires no code.
 */
package com.TelbeVik.BusInterfaces;

public interface BusEventListener {
}
