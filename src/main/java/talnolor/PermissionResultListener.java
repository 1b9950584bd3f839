/*
 * Callback given a request code, the requested permissions and their grant results, returning a
 * boolean.
 */
package talnolor;

public interface PermissionResultListener {
   boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
