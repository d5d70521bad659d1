/*
 * Holds a status flag, false by default, and a nullable payload.
 */
package com.brilator.base

/**
 * Response wrapper; data holds the payload of type T.
 */
class BaseGenericCallback<T> {
    var status:Boolean ?=false
    var data:T ?=null
}
