package com.landavik.drivercoach.network;

/**
 * Type argument of the network callbacks; the response itself is handed over as text.
 */
public class BaseResult {
}
