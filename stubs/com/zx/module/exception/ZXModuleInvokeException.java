// Stand-in for the id module's error type (not in the tree).
package com.zx.module.exception;

public class ZXModuleInvokeException extends Exception {
}
