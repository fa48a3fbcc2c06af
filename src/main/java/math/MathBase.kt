/*
 * An empty open base class that MathRounding extends, adding no members.
 */
package math

open class MathBase {
}
