/*
 * A package-private, single-method interface that yields a value of type R from lazy().
 */
package com.quadevex.arki.bluetooth.operator;

interface FunctionLazy<R> {
    R lazy();
}
