/*
 * The two request methods that HttpRequestTask switches on to open a connection.
 */
package app.net.http;

public enum HttpMethod {

    GET, POST;

}
