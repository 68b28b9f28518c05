// Stand-in for photo_manager's PermissionResult (a Flutter plugin, not on Maven Central).
package com.fluttercandies.photo_manager.core.entity;

public enum PermissionResult {
    NotDetermined, Denied, Authorized, Limited
}
