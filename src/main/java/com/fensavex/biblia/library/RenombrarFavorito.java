/*
 * Names a favourite. With a non-negative favIndex it renames a stored Favoritos row; with -1 it
 * creates a Favorito from the passed text, writes it under the device's Firebase favorites node
 * and hands it back to the caller. onCreate reads the extras and prepares the entity, and onClick
 * checks the name and picks the path.
 */
package com.fensavex.biblia.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fensavex.biblia.library.Model.Entitys.Favoritos;
import com.fensavex.biblia.library.Model.Firebase.Favorito;
import com.fensavex.biblia.library.Utils.Utils;

public class RenombrarFavorito extends Activity {

	private Favoritos favoritosEntity;
	private EditText edRename;
	private int favIndex;
	private String value="";
	private MyPreferences pref;
    private MyPreferences myPreferences;
    private DatabaseReference mDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renombra_favorito);

		mDatabase = FirebaseDatabase.getInstance().getReference();

        myPreferences = new MyPreferences(this);

		pref = new MyPreferences(this);
		edRename = (EditText)findViewById(R.id.etNombre);

        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 when the key is absent, which takes the rename path with id 0.
        favIndex = bundle.getInt("favIndex");

		
		if (favIndex >= 0) {
			favoritosEntity =  Favoritos.findById(Favoritos.class, favIndex);
			edRename.setText(favoritosEntity.getTitulo());
		}else {
			favoritosEntity = new Favoritos();
			value = bundle.getString("favValue");
		}
	}

	public void onClick(View v){
		
		String nombre = edRename.getText().toString();
		
		
		if (v.getId() == R.id.btOk) {
			
			// An empty name only shows a toast and keeps the screen open.
			if (nombre.length() > 0) {

                if (favIndex >= 0) {
                    favoritosEntity.setTitulo(nombre);
                    favoritosEntity.save();
                    finish();
                } else if (favIndex == -1){

                    Favorito obj = new Favorito();
                    obj.title = nombre;
                    obj.body = value;
                    obj.date = System.currentTimeMillis();

                    insertarFavorito (obj);
                }
			} else {
				Toast.makeText(RenombrarFavorito.this, getResources().getString(R.string.debeIntroNombre), Toast.LENGTH_LONG).show();
			}
			
		}else if (v.getId() == R.id.btCancel){
			finish();
		}
	} 

    private void insertarFavorito(Favorito obj) {

        // A device id is created on first use, and favourites are grouped per device under
        // favorites/<id>.
        if ("".equals(myPreferences.getDevice_id())){
            myPreferences.setDevice_id(Utils.generaKey());
        }

        DatabaseReference favorites = mDatabase.child("favorites").child(myPreferences.getDevice_id());
        favorites.keepSynced(true);
        // push() generates a unique child key locally. The key is copied into obj before setValue,
        // so the stored record carries its own key.
        String key = favorites.push().getKey();
        obj.key = key;

        favorites.child(key).setValue(obj);

        callFavtText(obj);
    }

    private void callFavtText(Favorito o){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putSerializable("favorite", o);
        intent.putExtras(bundle);

        // Result code 6 with the Favorito under "favorite" returns the new favourite to the
        // caller. The rename path finishes without setting a result.
        setResult(6, intent);

        finish();
    }
	
}
