package com.veltanex.yrd.feas.help;

/**
 * EventBus事件：文字变化
 */
public class TextChangeEvent {
}
