/*
 * Ignores its argument and returns null, the only value that the Nothing? type allows.
 */
package com.telvezo.watch.ui.screens

public object SalaryNoContentType : Function1<Any?, Nothing?> {

    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
