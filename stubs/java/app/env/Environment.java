// Stand-in for Google Mobile Ads' environment (renamed app.env.Environment, type only).
package app.env;

public class Environment {
}
