/*
 * Unchecked exception that only forwards its message to RuntimeException.
 */
package com.telvezo.watch.network

class AuthExpiredException(message: String) : RuntimeException(message)
