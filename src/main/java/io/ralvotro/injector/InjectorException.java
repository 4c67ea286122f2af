/*
 * Checked exception; without a message it reports that a library activity was found.
 */
package io.ralvotro.injector;

class InjectorException extends Exception{
    InjectorException(){
        super("Library Activity Found Exception");
    }

    InjectorException(String message){
        super(message);
    }
}
