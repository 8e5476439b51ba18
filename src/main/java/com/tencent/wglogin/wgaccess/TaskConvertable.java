package com.tencent.wglogin.wgaccess;

/**
 * Implemented by types that can supply an EngineTask for the engine.
 */
interface TaskConvertable {
    EngineTask asTask();
}
