package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): oscilloscope settings. */
public class PEOscilloscopeConfig {
}
