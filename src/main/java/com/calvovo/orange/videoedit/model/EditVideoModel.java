/*
 * Declares an empty model class with no fields or methods.
 */
package com.calvovo.orange.videoedit.model;

public class EditVideoModel {

}
