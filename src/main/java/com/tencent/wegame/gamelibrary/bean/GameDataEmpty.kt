/*
 * Adds no members to GameInfo; only its type tells it apart.
 */
package com.tencent.wegame.gamelibrary.bean

class GameDataEmpty : GameInfo(){
}
