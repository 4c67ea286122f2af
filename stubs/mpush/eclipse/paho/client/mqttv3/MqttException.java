// Stand-in for the push library's relocated MQTT client exception (mpush.eclipse.paho.client.mqttv3,
// served by no registry): only the type is used, in a catch.
package mpush.eclipse.paho.client.mqttv3;

public class MqttException extends Exception {
}
