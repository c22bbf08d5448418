/*
 * Empty class with no fields, constructors or methods, so it carries no behavior.
 */
package com.belnera.component.video.listener;

public class SampleListener {
}
