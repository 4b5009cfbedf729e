package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): audio visualisation settings. */
public class PEVisualization {
}
