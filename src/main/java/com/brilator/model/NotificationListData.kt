/*
 * Plain holder in which id defaults to 0 and the other fields stay null when absent.
 */
package com.brilator.model

import java.util.Date

/**
 * One notification of a list page.
 */
class NotificationListData {
    var id:Int =0
    var title:String ?=null
    var message:String ?=null
    var date:Date ?=null
}
