package com.fensavex.biblia.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fensavex.biblia.library.Model.Firebase.Favorito;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista los favoritos de este dispositivo. Con el extra "favValue", tocar uno le agrega ese texto
 * y lo guarda; sin él, devuelve el favorito tocado (código 6, extra "favorite") para mostrarlo.
 */
public class Favoritos extends Activity {

    private final List<Favorito> favList = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private DatabaseReference favorites;
    private String favValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        favValue = getIntent().getStringExtra("favValue");

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lvFavoritos = (ListView) findViewById(R.id.lvFavoritos);
        lvFavoritos.setAdapter(adapter);
        lvFavoritos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Favorito fav = favList.get(position);
                if (favValue != null) {
                    fav.body = fav.body + favValue;
                    favorites.child(fav.key).setValue(fav);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("favorite", fav);
                    setResult(6, intent);
                }
                finish();
            }
        });

        favorites = FirebaseDatabase.getInstance().getReference().child("favorites")
                .child(new MyPreferences(this).getDevice_id());
        favorites.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Favorito fav = child.getValue(Favorito.class);
                    favList.add(fav);
                    adapter.add(fav.title);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
