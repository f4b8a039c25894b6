/*
 * Declares an empty final class that holds no state and defines no methods.
 */
package com.mj.act;

public final class UnusedHolder {}
