package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): spectrum analyser settings. */
public class PESpecAnalyzerConfig {
}
