/*
 * Serializable data holder pairing a numeric label id with its label name.
 */
package com.tencent.wegame.gamelibrary.bean

import com.tencent.wegame.common.miscellaneous.NonProguard

import java.io.Serializable

data class TabLabelInfo(var label_id: Int,
                          var label_name: String
                        ) : NonProguard, Serializable
