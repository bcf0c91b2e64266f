package hn.com.go.android.sports.stats.custom_types;

import java.io.Serializable;

/**
 * Clase que representa un tipo de dato hora
 * */

public class DFHora implements Serializable {

	/** ID de serilizacion del objeto */
	private static final long serialVersionUID = 6295496295820171460L;

	/** Hora del tipo */
	private int hora;
	/** Minuto del tipo */
	private int minutos;
	/** Segundos del tipo */
	private int segundos;

	/**
	 * Constructor general que recibe como parametro todos los datos de la hora
	 * 
	 * @param hora
	 *            Parte de la hora del tipo hora
	 * @param minutos
	 *            Parte de los minutos del tipo hora
	 * @param segundos
	 *            Parte de los segundos del tipo hora
	 * */
	public DFHora(int hora, int minutos, int segundos) {
		// No range checks are made, and the values are stored as given.
		this.hora = hora;
		this.minutos = minutos;
		this.segundos = segundos;
	}

	/**
	 * Funcion que se encarga de generar el datos de la hora de forma compacta
	 * con el formato <b>HH:MM</b>
	 * 
	 * @return Una cadena con la representacion de la hora en su forma compacta
	 * */
	public String horaCompacta() {
		// The hour is not zero-padded, so (9, 5, 3) gives "9:05", and horaCompleta gives
		// "9:05:03". Out-of-range or negative parts print as they are.
		return (String.format("%d:%02d", hora, minutos));
	}

	/**
	 * Funcion que se encarga de generar el datos de la hora de forma completa
	 * con el formato <b>HH:MM:SS</b>
	 * 
	 * @return Una cadena con la representacion de la hora en su forma completa
	 * */
	public String horaCompleta() {
		return (horaCompacta() + ":" + String.format("%02d", segundos));
	}

	/**
	 * Obtener hora a mostrar
	 * @return Cadena en formato HH:MM
	 * */
	public String __toString() {
		// This is not an override of toString, so Object.toString still applies.
		return (horaCompacta());
	}
}
