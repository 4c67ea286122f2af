/*
 * Checked exception whose message quotes the flavor, e.g. Flavor "free" Not Found.
 */
package io.ralvotro.injector;

class FlavorNotFoundException extends Exception{
    FlavorNotFoundException(String s){
        super("Flavor \""+s + "\" Not Found");
    }
}
