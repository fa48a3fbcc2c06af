/*
 * Pairs a user id with a status code that stays 0 unless the two-argument constructor sets it.
 */
package com.jallarix.kankan.model

class WebUpdateData {
  var userId : String? = null
  var status : Int = 0

  constructor()
  constructor(userId: String){
    this.userId = userId
  }

  constructor(userId: String, status: Int){
    this.userId = userId
    this.status = status
  }
}
