/*
 * Response body for the notification count: a status flag and total.
 */
package com.brilator.callback

class NotificationCountCallback {
    var status:Boolean ?=false
    var total:Int =0
}
